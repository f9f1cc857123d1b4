/*
 * Empty class; it declares no fields, methods or constructors.
 */
package com.elvetec.lesenfoires;

public class DataBindingInfo {
}
