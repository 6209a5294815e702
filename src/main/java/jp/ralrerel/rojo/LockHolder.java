/*
 * Holds one shared static object that code can synchronize on.
 */
package jp.ralrerel.rojo;

final class LockHolder 
{
	static Object lock = new Object();
}
