/*
 * Stand-in for Aliyun's fusion-auth SDK (com.alicom.fusion.auth), a sign-in service that is not
 * served: the page for sending an SMS up.
 */
package com.alicom.fusion.auth.upsms;

public class AlicomFusionUpSMSView {
}
