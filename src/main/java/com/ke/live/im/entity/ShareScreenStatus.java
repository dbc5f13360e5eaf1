package com.ke.live.im.entity;

import java.io.Serializable;

/**
 * The ext of a room's "shareScreen" control message (the training room hands it to its page, which reads none of
 * its fields).
 */
public class ShareScreenStatus implements Serializable {
}
