/*
 * Contract for item views that clear state, bind text and load images separately.
 */
package com.zalveno.qdguanghan.ui;

public interface ContentBindable {
    void reset();
    void bindContent();
    void loadImage();

}
