/*
 * Calls the real ApiService against the chat API that AppTest starts. One test pages through
 * general's 250 messages and checks that each is read once, newest first. The other checks that
 * chat.delete removes only the token's own messages and reports each refusal.
 */
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiServiceTest : AppTest() {

    @Test
    fun cursorWalksTheWholeHistoryOnceNewestFirst() = runBlocking {
        // As DeleteFragment pages: from now, moving the cursor to each message read.
        var cursor = (System.currentTimeMillis() / 1000).toString()
        val read = mutableListOf<String>()
        var pages = 0
        while (true) {
            val page = api.getConversationHistory(oldest = cursor, channelId = "C1", token = "t1")
            // An empty page ends the walk only when hasMore is false.
            if (page.messages.isNullOrEmpty()) {
                if (page.hasMore == false) break
            } else {
                pages++
                page.messages!!.forEach { read.add(it.ts!!); cursor = it.ts!! }
            }
        }
        assertEquals(3, pages)
        // The first ts read is 1600000000.000250 and the last is 1600000000.000001.
        assertEquals((generalSize downTo 1).map { "1600000000." + it.toString().padStart(6, '0') }, read)
    }

    @Test
    fun deletesOnlyTheTokensOwnMessages() = runBlocking {
        assertTrue(api.deleteMessage("C2", "t1", "1600000000.000900").contains("\"ok\":true"))
        assertTrue(api.deleteMessage("C2", "t1", "1600000000.000901").contains("\"error\":\"cant_delete_message\""))
        assertTrue(api.deleteMessage("C2", "t1", "1600000000.000900").contains("\"error\":\"message_not_found\""))
        assertTrue(api.deleteMessage("C2", "wrong", "1600000000.000902").contains("\"error\":\"invalid_auth\""))
        val left = api.getConversationHistory(oldest = "1700000000", channelId = "C2", token = "t1").messages!!.map { it.user }
        // random held U1 at 900, U2 at 901, and U1 at 902 and 903; with 900 gone, the rest read
        // newest first give U1, U1, U2.
        assertEquals(listOf("U1", "U1", "U2"), left)
        assertFalse(api.checkToken("wrong").ok!!)
    }
}
