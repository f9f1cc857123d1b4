/*
 * Supplies a value of type T on demand through create.
 */
package com.elvetec.lesenfoires.tic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public interface Creation<T> {
    T create();
}
