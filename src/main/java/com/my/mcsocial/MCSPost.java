package com.my.mcsocial;

/**
 * Only named by the calls Google Games does not support.
 */
public class MCSPost {
}
