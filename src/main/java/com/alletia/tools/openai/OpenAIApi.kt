package com.alletia.tools.openai

import android.util.Log
import com.aallam.openai.api.chat.ChatCompletionChunk
import com.aallam.openai.api.chat.ChatCompletionRequest
import com.aallam.openai.api.chat.ChatMessage
import com.aallam.openai.api.core.FinishReason
import com.aallam.openai.api.core.Role
import com.aallam.openai.api.model.Model
import com.aallam.openai.api.model.ModelId
import com.aallam.openai.client.OpenAI
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

const val CHATGPT35 = "gpt-3.5-turbo"
const val CHATGPT4 = "gpt-4"

suspend fun listModels(token: String) {
    val openai = OpenAI(token)
    openai.models().forEach {
        Log.d("OpenAI", "Model: ${it.id.id}")
    }
}

suspend fun chatGptFlow(
    message: String,
    apiKey: String = "",
    modelId: String = CHATGPT35,
    history: List<ChatMessage> = emptyList()
): Flow<ChatCompletionChunk> {
    // Only the model lookup runs on the IO dispatcher; the returned Flow is cold and makes its
    // request when it is collected, on the collector's context.
    return withContext(Dispatchers.IO) {
        val openai = OpenAI(apiKey)
        // This lists every model on each call, so each message costs an extra request before the
        // chat request.
        val models = openai.models()
        // Fall back to gpt-3.5-turbo when the requested model is not available
        val model: Model? = models.find { it.id.id == modelId }
        val myModel = model?.id ?: ModelId(CHATGPT35)

        openai.chatCompletions(ChatCompletionRequest(
            model = myModel,
            messages = history + ChatMessage(
                role = Role.User,
                content = message
            )
        ))
    }
}

suspend fun chatGpt(
    message: String,
    apiKey: String = "",
    modelId: String = CHATGPT35,
    history: List<ChatMessage> = emptyList(),
    onChunkReceived: (String) -> Unit = {},
    onComplete: (String) -> Unit = {}
): List<ChatMessage> {
    val openai = OpenAI(apiKey)
    val models = openai.models()
    // Fall back to gpt-3.5-turbo when the requested model is not available
    val model: Model? = models.find { it.id.id == modelId }
    val myModel = model?.id ?: ModelId(CHATGPT35)

    val messageBuilder = StringBuilder()
    // Stays empty if the stream ends with no Stop, FunctionCall, ContentFilter or Length reason.
    var result: List<ChatMessage> = emptyList()

    try {
        openai.chatCompletions(ChatCompletionRequest(
            model = myModel,
            messages = history + ChatMessage(
                role = Role.User,
                content = message
            )
        )).collect {
            it.choices.firstOrNull()?.delta?.content?.let {
                messageBuilder.append(it)
                onChunkReceived.invoke(it)
            }

            // Only the first choice is read. A chunk with no finish reason just adds text, so
            // result stays empty unless some chunk ends the stream.
            if (it.choices.firstOrNull()?.finishReason == FinishReason.Stop) {
                Log.w("ChatGPT", "STOP")
                onComplete.invoke(messageBuilder.toString())
                result = history + ChatMessage(role = Role.User, content = message) + ChatMessage(role = Role.Assistant, content = messageBuilder.toString())
            } else if (it.choices.firstOrNull()?.finishReason == FinishReason.FunctionCall || it.choices.firstOrNull()?.finishReason == FinishReason.ContentFilter) {
                Log.w("ChatGPT", "FILTER")
                onComplete.invoke(messageBuilder.toString())
                result = history + ChatMessage(role = Role.User, content = message) + ChatMessage(role = Role.Assistant, content = messageBuilder.toString())
            } else if (it.choices.firstOrNull()?.finishReason == FinishReason.Length) {
                // The answer was cut off; ask the model to continue with the conversation so far
                Log.w("ChatGPT", "LENGTH")
                val newHistory = history + ChatMessage(role = Role.User, content = message) + ChatMessage(role = Role.Assistant, content = messageBuilder.toString())
                // Recursive call: the new request sends the partial assistant reply as history, so
                // streaming continues through onChunkReceived. The continuation is added to this
                // answer, and onComplete and the returned history get the whole answer; each
                // further Length stop adds one more level.
                chatGpt("continúa", apiKey, modelId, newHistory, onChunkReceived) { messageBuilder.append(it) }
                onComplete.invoke(messageBuilder.toString())
                result = history + ChatMessage(role = Role.User, content = message) + ChatMessage(role = Role.Assistant, content = messageBuilder.toString())
            }
        }
    } catch (ex: Exception) {
        ex.elog("OpenAIApi")
        onComplete.invoke(messageBuilder.toString())
        result = history + ChatMessage(role = Role.User, content = message) + ChatMessage(role = Role.Assistant, content = messageBuilder.toString())
    }

    return result
}
