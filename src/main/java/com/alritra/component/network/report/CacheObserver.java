/*
 * Supplies one shared java.util.Observer, created on the first getInstance through a holder class;
 * its update ignores what it is given.
 */
package com.alritra.component.network.report;

import java.util.Observable;
import java.util.Observer;

public class CacheObserver implements Observer {
    private CacheObserver(){

    }
    @Override
    public void update(Observable o, Object arg) {

    }

    public static CacheObserver getInstance() {
        return Holder.cacheObserver;
    }
    private static class Holder{
        private static final CacheObserver cacheObserver = new CacheObserver();
    }
}
