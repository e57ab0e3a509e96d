/*
 * The two output formats: the default one and YUV.
 */
package format

enum class OutputFormat { DEFAULT, YUV }
