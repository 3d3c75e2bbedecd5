/*
 * Declares no fields or methods; instances carry no data.
 */
package lplayer.app.pro;

public final class EmptyHolder {

}
