/*
 * Holds the AreaUtil instance, built when this class is first initialized.
 */
package com.brirolor.areasdk.util;

// 利用Java类的加载机制实现Singleton
final class SingletonHolder {
	static final AreaUtil INSTANCE = new AreaUtil((byte) 0); 
}
