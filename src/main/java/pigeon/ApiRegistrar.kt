/*
 * Pairs the instance manager with the channel for outgoing messages.
 */
package pigeon

import channel.MessageChannel

class ApiRegistrar(val manager: InstanceManager, val channel: MessageChannel)
