/*
 * Empty singleton object that currently declares no members or state.
 */
package tv.norvator.norvator_components

object SnapHelperHolder {

}
