// Stand-in for the SmartLib engine's StreamingSessionResult (the outcome of a streaming session
// request; that part of the engine is not in the tree). Only the member the app reads.
package tv.zenmetor.smartlib.session.streaming

open class StreamingSessionResult(val errorCode: Int)
