// Stand-in for the maker's SDK callback type (its jar is not to be had); no member of it is called.
package com.zl.properties;

public interface ICall {
}
