/*
 * Abstract base class with no members, extended by RsaUtils.
 */
package com.baidu.bridge.crypto;

public abstract class BaseCrypto {

}
