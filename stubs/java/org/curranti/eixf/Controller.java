package org.curranti.eixf;

/**
 * Stand-in for an ad of the ad SDK (not served). The stand-in SDK never gives one, see Wqsl.
 */
public interface Controller {

    void show();

    void click();
}
