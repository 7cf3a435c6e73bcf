package com.or.util;

import java.util.List;

/**
 * A list of results, as CustomArrayList implements it.
 */
public interface IList<E> extends List<E> {
}
