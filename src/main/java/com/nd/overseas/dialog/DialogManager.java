/*
 * Keeps a static pool of dialogs used as a stack, with the top at the end of the Vector. Dialogs
 * are found or built by reflection. The getOrCreate methods reuse a dialog of the requested class
 * for the same Activity and move it to the top, close dialogs of that class tied to other
 * Activities, and otherwise call a public constructor whose first parameter is the Activity. The
 * show methods wrap these lookups and call show(). Every static method that touches the pool is
 * synchronized on the class.
 */
package com.nd.overseas.dialog;

import android.app.Activity;
import android.util.Log;

import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.Vector;

public final class DialogManager {

    private static String TAG = "b";

    private static Vector<BaseDialog> dialogPool = new Vector<>();


    public synchronized static void addDialog(BaseDialog d) {
        Log.d(TAG, "add->" + d.toString());
        dialogPool.add(d);
        Log.d(TAG, "dialog pool size:" + dialogPool.size());
    }

    public synchronized static void removeDialog(BaseDialog d) {
        Log.d(TAG, "remove->" + d.toString());
        // Removing a dialog that is not in the pool changes nothing.
        if (dialogPool.contains(d)) {
            dialogPool.remove(d);
        }
        Log.d(TAG, "dialog pool size:" + dialogPool.size());
    }

    public synchronized static BaseDialog getCurrentDialog() {
        Log.d(TAG, "DialogManager->getCurrent");
        if ((dialogPool != null) && !dialogPool.isEmpty()) {
            int index = dialogPool.size() - 1;

            return dialogPool.get(index);
        } else {
            return null;
        }
    }


    public synchronized static void closeLoadingDialog() {
        /**
         * 移除loading窗
         */
        if (dialogPool != null && dialogPool.size() > 0) {
            // Only the first LoadingDialog from the bottom of the stack is closed; any later ones
            // stay open.
            for (BaseDialog dg : dialogPool) {
                if (dg != null && dg.getClass() == LoadingDialog.class) {
                    dg.closeDialog();
                    break;
                }
            }
        }
    }

    public synchronized static void closeDialogsOf(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            if (dialogPool != null && dialogPool.size() > 0) {
                // Walks from the top down, so indices not yet visited stay valid if closing
                // shrinks the pool; any exception is swallowed.
                for (int i = dialogPool.size() - 1; i >= 0; --i) {
                    BaseDialog dg = dialogPool.get(i);
                    if ((dg != null) && (dg.getActivityContext() == activity)) {
                        dg.closeDialog();
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public synchronized static void clearDialogs() {
        Log.d(TAG, "clear->" + dialogPool.size());
        if (dialogPool != null && dialogPool.size() > 0) {
            // Null entries are removed directly and other dialogs are closed; walking backwards
            // keeps unvisited indices valid as entries leave.
            for (int i = dialogPool.size() - 1; i >= 0; i--) {
                BaseDialog dg = dialogPool.get(i);
                if (dg != null) {
                    dg.closeDialog();
                } else {
                    dialogPool.remove(i);
                }
            }
        }
    }

    public synchronized static BaseDialog popAndShowNext() {
        if (dialogPool != null && dialogPool.size() > 0) {
            BaseDialog current = dialogPool.get(dialogPool.size() - 1);
            current.closeDialog();
            // The last element is read again after closing, so the dialog shown is whatever is
            // then on top of the pool.
            if (dialogPool.size() > 0) {
                BaseDialog last = dialogPool.get(dialogPool.size() - 1);
                if (last != null) {
                    last.show();
                    return last;
                }
            }
        }
        return null;
    }

    public synchronized static void showLoadingDialog(Activity activity) {
        // Goes through the reuse rule, so repeated calls for one Activity reuse one LoadingDialog.
        showDialog(LoadingDialog.class, activity);
    }

    public static synchronized BaseDialog getOrCreateDialog(Class<?> clazz, Activity activity) {
        if ((dialogPool != null) && (dialogPool.size() > 0)) {
            for (BaseDialog d : new Vector<>(dialogPool)) {
                if (d != null && d.getClass() == clazz) {
                    // A dialog of the same class for the same Activity is reused and moved to the
                    // top of the stack. Dialogs of that class bound to another Activity are closed
                    // instead; the loop walks a copy, since closing takes them out of the pool.
                    if (d.getActivityContext() == activity) {
                        dialogPool.remove(d);
                        dialogPool.add(d);
                        return d;
                    } else {
                        d.closeDialog();
                    }
                }
            }
        }

        //创建新的dialog
        try {
            // The class needs a public constructor taking exactly an Activity. The new dialog is
            // returned without being added to the pool here.
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            constructor.setAccessible(true);
            BaseDialog dialog = (BaseDialog) constructor.newInstance(activity);
            constructor.setAccessible(false);

            return dialog;
        } catch (Exception e) {
            // Any reflection failure is printed and null is returned, which the show methods treat
            // as nothing to show.
            e.printStackTrace();
        }

        //创建失败null
        return null;
    }

    public synchronized static void showDialog(Class clazz, Activity activity) {
        BaseDialog dialog = getOrCreateDialog(clazz, activity);
        if (dialog != null) {
            dialog.show();
        }
    }

    public synchronized static BaseDialog showDialogWithArgs(Class clazz, Activity activity,
            Class[] argsType, Object[] argsValue) {
        BaseDialog dialog = getOrCreateDialogWithArgs(clazz, activity, argsType, argsValue);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    public static synchronized BaseDialog getOrCreateDialogWithArgs(Class<?> clazz, Activity activity,
            Class[] argsType, Object[] argsValue) {
        if ((dialogPool != null) && (dialogPool.size() > 0)) {
            for (BaseDialog d : new Vector<>(dialogPool)) {
                if (d != null && d.getClass() == clazz) {
                    // Reuse happens before the arguments are looked at, so a reused dialog keeps
                    // the arguments it was built with and argsValue is ignored.
                    if (d.getActivityContext() == activity) {
                        dialogPool.remove(d);
                        dialogPool.add(d);
                        return d;
                    } else {
                        d.closeDialog();
                    }
                }
            }
        }

        // Reached only when a new dialog is needed; a length mismatch throws instead of returning
        // null.
        if (argsType.length != argsValue.length) {
            throw new RuntimeException("参数错误:长度不一致");
        }

        //创建新的dialog
        try {
            // 参数反射处理
            Class[] newArgsType = new Class[argsType.length + 1];
            // Example: argsType {String, ConfirmCallback} becomes {Activity, String,
            // ConfirmCallback}, and the values get the activity put in front the same way.
            newArgsType[0] = Activity.class;
            System.arraycopy(argsType, 0, newArgsType, 1, argsType.length);

            Constructor<?> constructor = clazz.getConstructor(newArgsType);
            constructor.setAccessible(true);

            // 值处理
            Object[] newArgsValue = new Object[newArgsType.length];
            newArgsValue[0] = activity;
            System.arraycopy(argsValue, 0, newArgsValue, 1, argsValue.length);

            BaseDialog dialog = (BaseDialog) constructor.newInstance(newArgsValue);
            constructor.setAccessible(false);

            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 根据需要隐藏其他窗口
     */
    public synchronized static BaseDialog showDialogHidingCurrent(Class clazz,
            Activity activity,
            boolean hideCurrent,
            Class[] argsType,
            Object[] argsValue) {
        // A LoadingDialog on top is never hidden. If the requested class is already on top for
        // this Activity, it is hidden and then shown again.
        BaseDialog current = getCurrentDialog();
        if (hideCurrent && (current != null) && !(current instanceof LoadingDialog)) {
            current.hide();
        }
        BaseDialog dialog = getOrCreateDialogWithArgs(clazz, activity, argsType, argsValue);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

}
