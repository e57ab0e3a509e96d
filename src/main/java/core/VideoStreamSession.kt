/*
 * Gives access to the session builder whose callback list stream updates use.
 */
package core

class VideoStreamSession(val builder: SessionBuilder)
