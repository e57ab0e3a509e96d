/*
 * A GlProcessor subclass that adds no behaviour, so each instance gets its own GL thread.
 */
package effects

import processing.GlProcessor

class EffectProcessor : GlProcessor()
