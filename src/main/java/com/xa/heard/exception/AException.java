/*
 * Abstract unchecked base exception that only passes its message to RuntimeException.
 */
package com.xa.heard.exception;

public abstract class AException extends RuntimeException{

    public AException(String message) {
        super(message);
    }


}
