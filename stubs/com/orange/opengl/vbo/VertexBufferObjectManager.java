/*
 * Stand-in for the game engine (com.orange.*), which is not rebuilt: only what the 2048 game
 * calls. Nothing is rendered; the game draws its entities with a plain Android view.
 */
package com.orange.opengl.vbo;

/**
 * Owner of the vertex buffers in the engine. The stand-in holds no buffers: it is only passed from
 * the scene to the entities that the engine's constructors ask it for.
 */
public class VertexBufferObjectManager {
}
