/*
 * Stand-in for Aliyun's fusion-auth SDK (com.alicom.fusion.auth), a sign-in service that is not
 * served: the result of a verification step inside a scene.
 */
package com.alicom.fusion.auth;

public class HalfWayVerifyResult {
}
