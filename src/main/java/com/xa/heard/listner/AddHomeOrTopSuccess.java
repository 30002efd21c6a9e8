/*
 * Callback carrying a type string and an int position for updating data.
 */
package com.xa.heard.listner;

public interface AddHomeOrTopSuccess{
    void updateData(String type, int pos);

}
