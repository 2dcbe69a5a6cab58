/*
 * Lets the adapter bind a guide item to any holder type.
 */
package app.di.tvguide

interface ProgramItemBindable {
    fun bind(item: SlotMachineGuideProgramItem)
}
