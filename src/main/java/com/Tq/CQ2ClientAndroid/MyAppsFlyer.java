/*
 * Reports game milestones and purchases as analytics events through UnionGameSDK.trackEvent on the
 * current game activity, while the customer user id goes straight to AppsFlyerLib. The plain
 * events share one helper that attaches a single af_param_1 value of 0, and the purchase event
 * carries the product id and revenue instead.
 */
package com.Tq.CQ2ClientAndroid;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.nd.union.UnionGameSDK;

public class MyAppsFlyer
{
    public static void MyAFEventSetCustomerUserId(String UserID)
    {
        // Null or empty ids are skipped, so nothing is set when the device-id lookup yields no
        // value.
        if (UserID != null && UserID.length() > 0)
        {
            AppsFlyerLib.getInstance().setCustomerUserId(UserID);
        }
    }

    private static void TrackEvent(String strEventName)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("af_param_1", 0);
        // Relies on CQ2ClientActivity.Instance() supplying the activity, unlike ChannelAdapter,
        // which uses its own stored activity.
        UnionGameSDK.trackEvent(CQ2ClientActivity.Instance(), strEventName, bundle);
    }

    public static void MyAFEventCompleteRegistration()
    {
        TrackEvent("af_complete_registration");
    }

    public static void MyAFEventCreateRole()
    {
        TrackEvent("af_create_role");
    }

    public static void MyAFEventLogin()
    {
        TrackEvent("af_login");
    }

    public static void MyAFEventSmallTest()
    {
        TrackEvent("af_small_test");
    }

    public static void MyAFEventLevelAchieved50()
    {
        TrackEvent("af_level_50");
    }

    public static void MyAFEventLevelAchieved80()
    {
        TrackEvent("af_level_80");
    }

    public static void MyAFEventLevelAchieved100()
    {
        TrackEvent("af_level_100");
    }

    public static void MyAFEventAppend()
    {
        TrackEvent("af_append");
    }

    public static void MyAFEventFirstReincarnation()
    {
        TrackEvent("af_first_reincarnation");
    }

    public static void MyAFEventReincarnationLevel()
    {
        TrackEvent("af_first_reincarnation_120");
    }

    public static void MyAFEventAddFriend()
    {
        TrackEvent("af_add_friend");
    }

    public static void MyAFEventAddFaction()
    {
        TrackEvent("af_add_faction");
    }

    public static void MyAFEventPurchase(String productId, double price)
    {
        Bundle bundle = new Bundle();
        bundle.putString("af_content_id", productId);
        // ChannelInit fills this from the UnionPayInfo of a successful charge; the int price
        // widens to double here.
        bundle.putDouble("af_revenue", price);
        UnionGameSDK.trackEvent(CQ2ClientActivity.Instance(), "af_purchase", bundle);
    }

    public static void MyAFEventUpdate()
    {
        TrackEvent("af_update_program");
    }
}
