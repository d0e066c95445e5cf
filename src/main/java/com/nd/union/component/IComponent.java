package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

/**
 * 插件：收到ComponentManager转来的消息，返回true表示已处理完毕，不再向后传递
 */
public interface IComponent {
    <T> boolean sendMessage(Context context, String action, Bundle extraData, UnionCallback<T> callback);
}
