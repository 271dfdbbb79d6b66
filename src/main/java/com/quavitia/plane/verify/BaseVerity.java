/*
 * Default Verifiable base class. Both verify overloads fail and set msg to the empty-method
 * notice. Subclasses override verify(String) and leave their failure text in msg, which
 * getResultMsg returns.
 */
package com.quavitia.plane.verify;

public abstract class BaseVerity implements Verifiable {
    public String msg;
    protected static final String EMPTY_METHOD = "this method is empty!";

    public String getMsg() {
        return msg;
    }

    public boolean verify(String value) {
        msg = EMPTY_METHOD;
        return false;
    }

    public boolean verify(int num) {
        msg = EMPTY_METHOD;
        return false;
    }

    public String getResultMsg(){
        return getMsg();
    }
}
