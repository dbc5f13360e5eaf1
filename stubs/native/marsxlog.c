/* Stand-in for Mars xlog's native library libmarsxlog: the app's log calls go through the Java
 * stand-in com.tencent.mars.xlog.Xlog (stubs/src/main/java), which writes the files itself, so
 * this library only has to load. */
void marsxlog_stand_in(void) {}
