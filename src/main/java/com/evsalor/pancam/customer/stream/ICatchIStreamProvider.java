package com.evsalor.pancam.customer.stream;

/**
 * The decoded stream handed to the app when rendering is turned off.
 */
public interface ICatchIStreamProvider {
}
