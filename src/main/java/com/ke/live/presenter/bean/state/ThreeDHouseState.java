package com.ke.live.presenter.bean.state;

/** The synced state of the 3D house page: that it is shown (it has nothing more to sync). */
public class ThreeDHouseState extends BaseComponent {
}
