/*
 * Reaches the registrar, and through it the outgoing message channel.
 */
package pigeon

class ManagerApi(val registrar: ApiRegistrar)
