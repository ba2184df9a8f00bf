/* Stand-in for UC's game SDK (sign-in and billing), which no registry serves: only what U9Platform calls. */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
