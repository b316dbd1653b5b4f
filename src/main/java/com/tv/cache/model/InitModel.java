/*
 * Plain holder for startup values such as a file path, ids, addresses, a port, a token and a
 * zipcode; toString prints only some of them.
 */
package com.tv.cache.model;

public class InitModel {

    public String channelFilePath;
    public int did;
    public String gatewayIp;
    public String ip;
    public int port;
    public String token;
    public String zipcode;

    public InitModel() {
    }

    public String toString() {
        return "InitModel{channelFilePath='" + this.channelFilePath + "', did=" + this.did + ", ip='" + this.ip + "', zipcode='" + this.zipcode + "'}";
    }
}
