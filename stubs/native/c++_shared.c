/* Stand-in for the C++ runtime libc++_shared that Android apps ship for their native libraries;
 * it is loaded before libmarsxlog. On this host nothing needs it, so it only has to load. */
void cxx_shared_stand_in(void) {}
