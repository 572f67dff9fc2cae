/*
 * Network kinds carrying int codes; getValue gives -1 for UNKNOW.
 */
package com.sdk.base.framework.utils.network;

public class NetworkType {

    public enum Kind {
        UNKNOW(-1);

        private final int value;

        Kind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
