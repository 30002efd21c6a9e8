/*
 * Carries a SpecialParam in a public field, with no behavior.
 */
package com.xa.heard.eventbus;

import com.xa.heard.model.network.SpecialParam;

public class ChangeHomeTitle {
    public SpecialParam specialParam;
}
