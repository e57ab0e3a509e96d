/*
 * Another name for ApiError, the error type sent in replies.
 */
package messages

typealias ReplyError = pigeon.ApiError
