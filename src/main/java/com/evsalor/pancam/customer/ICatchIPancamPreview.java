package com.evsalor.pancam.customer;

/**
 * The live view of a panorama session.
 */
public interface ICatchIPancamPreview {
}
