// Stand-in for the NetEase player kit's receiver Observer.
package com.netease.neliveplayer.playerkit.receiver;

public interface Observer<T> {
    void onEvent(T t);
}
