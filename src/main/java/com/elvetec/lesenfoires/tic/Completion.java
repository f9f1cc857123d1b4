/*
 * Defines callbacks taking zero to three arguments. Each wider interface supplies the narrower
 * complete by filling the missing trailing arguments with null, so Three.complete() ends up
 * calling complete(null, null, null).
 */
package com.elvetec.lesenfoires.tic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public interface Completion {

    void complete();

    interface One<T> extends Completion {

        void complete(T t);

        default void complete() {
            this.complete(null);
        }
    }

    interface Two<T, U> extends One<T> {

        void complete(T t, U u);

        default void complete(T t) {
            this.complete(t, null);
        }
    }

    interface Three<T, U, V> extends Two<T, U> {

        void complete(T t, U u, V v);

        default void complete(T t, U u) {
            this.complete(t, u, null);
        }
    }
}
