package com.xa.heard.listner;

/**
 * Passes the chosen sex as a string value to the caller.
 */
public interface ChoosedSex {
    /**
     * 选择的性别
     * @param sex 性别
     */
    void sex(String sex);
}
