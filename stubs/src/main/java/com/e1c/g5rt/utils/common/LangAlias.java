// Stand-in for the host's utilities: the languages names are given in.
package com.e1c.g5rt.utils.common;

public enum LangAlias {
    DEFAULT,
    EN
}
