// Stand-in for RongIM's PushNotificationMessage (io.rong.push.notification): a push notification; none arrives here.
package io.rong.push.notification;

public class PushNotificationMessage {
}
