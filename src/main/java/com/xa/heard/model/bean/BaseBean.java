/*
 * Empty abstract parent that makes every bean extending it Serializable.
 */
package com.xa.heard.model.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
}
