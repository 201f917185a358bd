// Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk.MiPushMessage), which is not available.
// Only the type is used (read back from the "key_message" extra of a notification click).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
