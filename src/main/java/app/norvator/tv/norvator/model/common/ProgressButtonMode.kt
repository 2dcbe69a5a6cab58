/*
 * Names the two modes a progress button can take: loader or static.
 */
package app.norvator.tv.norvator.model.common

enum class ProgressButtonMode {
    LOADER, STATIC
}
