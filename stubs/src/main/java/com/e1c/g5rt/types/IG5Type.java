// Stand-in for the host's G5 type system: a type of application values.
package com.e1c.g5rt.types;

public interface IG5Type {
}
