/*
 * Checks that Scope.setCodes keeps its own copy: clearing the caller's set afterwards leaves the
 * scope's three codes. It also checks that Rules are equal by name.
 */
package rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScopeTest {

    @Test
    fun keepsItsOwnCopyOfTheRulesAndTellsRulesApartByName() {
        val greeting = Rule("greeting").apply {
            addPattern(PatternList(listOf(TextOperand(), BlankElement())))
            template = OperandList(listOf(TextOperand()))
        }
        // Four Rules make a set of three. The two named "greeting" count as one, and unnamed Rules
        // are never equal to each other.
        val codes = mutableSetOf(greeting, Rule("greeting"), Rule(), Rule())
        val scope = Scope("main")

        scope.setCodes(codes)
        codes.clear()

        assertEquals(3, scope.codes.size)
        assertTrue(greeting.hasPatterns())
        assertNotEquals(Rule(), Rule())
        assertTrue(runCatching { Rule(null) }.exceptionOrNull() is NullPointerException)
    }
}
