// Stand-in for the Vivo push action listener: the state of a turn-on/turn-off (0 = done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
