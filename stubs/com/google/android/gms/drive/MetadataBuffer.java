/*
 * Stand-in for Play services' Drive MetadataBuffer.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class MetadataBuffer extends AbstractDataBuffer<Metadata> {
    MetadataBuffer(List<Metadata> entries) {
        super(entries);
    }
}
