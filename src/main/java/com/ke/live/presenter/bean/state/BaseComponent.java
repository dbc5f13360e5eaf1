package com.ke.live.presenter.bean.state;

import java.io.Serializable;

/**
 * The synced state of one component of the live guide (map, video, image, VR ...): what a component
 * view gives back from getComponentState() and the subclasses fill.
 */
public class BaseComponent implements Serializable {
}
