// Stand-in for the host's runtime metadata service: one version of the applied metadata.
package com.e1c.g5rt.appengine.core.rtmetadata.api;

public final class RtMetadataSnapshot {
}
