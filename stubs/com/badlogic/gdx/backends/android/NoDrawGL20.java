/*
 * Stand-in for libGDX's Android backend (runs the game on the JVM under Robolectric): frames run
 * on the main looper and this GL draws nothing. Every call is a no-op, except that it hands out
 * non-zero object ids and answers the queries SpriteBatch, ShapeRenderer, ShaderProgram, Texture
 * and Mesh make: shaders compile, programs link (with no active attributes or uniforms), uniform
 * and attribute locations are valid, framebuffers are complete and there is never an error.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

final class NoDrawGL20 implements GL20 {

	/** Source of object ids (textures, buffers, shaders, programs...); 0 is never handed out. */
	private int nextId = 1;
	/** Locations handed out per name; one table for uniforms and attributes is enough here. */
	private final Map<String, Integer> locations = new HashMap<>();
	/** Size of the view, answered for GL_VIEWPORT. */
	private int viewWidth, viewHeight;

	void setViewSize(int width, int height) { viewWidth = width; viewHeight = height; }

	private int newId() { return nextId++; }

	private void fillIds(int n, IntBuffer ids) { for (int i = 0; i < n; i++) ids.put(ids.position() + i, newId()); }

	/**
	 * Each name seen for the first time gets the table's current size as its location, so the
	 * first name gets 0 and the next new name gets 1. Programs, uniforms and attributes all share
	 * this table, and no name ever gets -1, which real GL returns for a name the linked program
	 * does not use.
	 */
	private int location(String name) {
		Integer location = locations.get(name);
		if (location == null) { location = locations.size(); locations.put(name, location); }
		return location;
	}

	// Object ids
	@Override public int glGenTexture() { return newId(); }
	@Override public void glGenTextures(int n, IntBuffer textures) { fillIds(n, textures); }
	@Override public int glGenBuffer() { return newId(); }
	@Override public void glGenBuffers(int n, IntBuffer buffers) { fillIds(n, buffers); }
	@Override public int glGenFramebuffer() { return newId(); }
	@Override public void glGenFramebuffers(int n, IntBuffer framebuffers) { fillIds(n, framebuffers); }
	@Override public int glGenRenderbuffer() { return newId(); }
	@Override public void glGenRenderbuffers(int n, IntBuffer renderbuffers) { fillIds(n, renderbuffers); }
	@Override public int glCreateShader(int type) { return newId(); }
	@Override public int glCreateProgram() { return newId(); }

	// Shader and program queries: everything compiles and links, nothing is active
	@Override public void glGetShaderiv(int shader, int pname, IntBuffer params) {
		// Only GL_COMPILE_STATUS reads as true here; any other parameter, such as the info log
		// length, reads 0, whereas a real driver reports failed compiles.
		params.put(params.position(), pname == GL_COMPILE_STATUS ? GL_TRUE : 0);
	}
	@Override public void glGetProgramiv(int program, int pname, IntBuffer params) {
		// Link and validate always succeed; the active attribute and uniform counts, like any
		// other parameter, read 0.
		params.put(params.position(), pname == GL_LINK_STATUS || pname == GL_VALIDATE_STATUS ? GL_TRUE : 0);
	}
	@Override public String glGetShaderInfoLog(int shader) { return ""; }
	@Override public String glGetProgramInfoLog(int program) { return ""; }
	@Override public int glGetUniformLocation(int program, String name) { return location(name); }
	@Override public int glGetAttribLocation(int program, String name) { return location(name); }
	@Override public String glGetActiveAttrib(int program, int index, IntBuffer size, IntBuffer type) { return ""; }
	@Override public String glGetActiveUniform(int program, int index, IntBuffer size, IntBuffer type) { return ""; }

	// State queries
	@Override public int glGetError() { return GL_NO_ERROR; }
	@Override public int glCheckFramebufferStatus(int target) { return GL_FRAMEBUFFER_COMPLETE; }
	/**
	 * The limits below are fixed values, not the device's; a name not listed reads 0.
	 */
	@Override public void glGetIntegerv(int pname, IntBuffer params) {
		int p = params.position();
		switch (pname) {
		case GL_MAX_TEXTURE_SIZE: case GL_MAX_RENDERBUFFER_SIZE: params.put(p, 4096); break;
		case GL_MAX_TEXTURE_IMAGE_UNITS: case GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: params.put(p, 16); break;
		case GL_MAX_VERTEX_ATTRIBS: params.put(p, 16); break;
		case GL_MAX_VERTEX_UNIFORM_VECTORS: params.put(p, 256); break;
		case GL_MAX_FRAGMENT_UNIFORM_VECTORS: params.put(p, 224); break;
		case GL_MAX_VARYING_VECTORS: params.put(p, 15); break;
		case GL_MAX_CUBE_MAP_TEXTURE_SIZE: params.put(p, 4096); break;
		case GL_MAX_VIEWPORT_DIMS: params.put(p, 4096).put(p + 1, 4096); break;
		// The viewport answered is the size last given to setViewSize, not what glViewport was
		// called with, since glViewport is ignored here.
		case GL_VIEWPORT: params.put(p, 0).put(p + 1, 0).put(p + 2, viewWidth).put(p + 3, viewHeight); break;
		default: params.put(p, 0);
		}
	}
	@Override public String glGetString(int name) {
		switch (name) {
		case GL_VERSION: return "OpenGL ES 2.0 (no-draw stand-in)";
		case GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
		case GL_VENDOR: return "stand-in";
		case GL_RENDERER: return "no-draw GL20";
		default: return "";
		}
	}
	@Override public void glGetFloatv(int pname, FloatBuffer params) { params.put(params.position(), 0f); }
	/**
	 * Writes nothing into the buffer, unlike real GL, which fills it.
	 */
	@Override public void glGetBooleanv(int pname, Buffer params) {}
	@Override public void glGetBufferParameteriv(int target, int pname, IntBuffer params) { params.put(params.position(), 0); }
	@Override public void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params) { params.put(params.position(), 0); }
	@Override public void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) { params.put(params.position(), 0); }
	@Override public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {}
	@Override public void glGetTexParameterfv(int target, int pname, FloatBuffer params) { params.put(params.position(), 0f); }
	@Override public void glGetTexParameteriv(int target, int pname, IntBuffer params) { params.put(params.position(), 0); }
	@Override public void glGetUniformfv(int program, int location, FloatBuffer params) { params.put(params.position(), 0f); }
	@Override public void glGetUniformiv(int program, int location, IntBuffer params) { params.put(params.position(), 0); }
	@Override public void glGetVertexAttribfv(int index, int pname, FloatBuffer params) { params.put(params.position(), 0f); }
	@Override public void glGetVertexAttribiv(int index, int pname, IntBuffer params) { params.put(params.position(), 0); }
	@Override public void glGetVertexAttribPointerv(int index, int pname, Buffer pointer) {}
	@Override public void glGetAttachedShaders(int program, int maxcount, Buffer count, IntBuffer shaders) {}
	/**
	 * True for any positive id, including ids never generated or already deleted; real GL answers
	 * false for those.
	 */
	@Override public boolean glIsBuffer(int buffer) { return buffer > 0; }
	@Override public boolean glIsEnabled(int cap) { return false; }
	@Override public boolean glIsFramebuffer(int framebuffer) { return framebuffer > 0; }
	@Override public boolean glIsProgram(int program) { return program > 0; }
	@Override public boolean glIsRenderbuffer(int renderbuffer) { return renderbuffer > 0; }
	@Override public boolean glIsShader(int shader) { return shader > 0; }
	@Override public boolean glIsTexture(int texture) { return texture > 0; }

	// Everything below draws or changes state, which this GL does not keep: no-ops
	@Override public void glActiveTexture(int texture) {}
	@Override public void glBindTexture(int target, int texture) {}
	@Override public void glBlendFunc(int sfactor, int dfactor) {}
	@Override public void glClear(int mask) {}
	@Override public void glClearColor(float red, float green, float blue, float alpha) {}
	@Override public void glClearDepthf(float depth) {}
	@Override public void glClearStencil(int s) {}
	@Override public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {}
	@Override public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data) {}
	@Override public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {}
	@Override public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border) {}
	@Override public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {}
	@Override public void glCullFace(int mode) {}
	/**
	 * Deletes free nothing here, and because nextId only grows, an id is never handed out twice.
	 */
	@Override public void glDeleteTextures(int n, IntBuffer textures) {}
	@Override public void glDeleteTexture(int texture) {}
	@Override public void glDepthFunc(int func) {}
	@Override public void glDepthMask(boolean flag) {}
	@Override public void glDepthRangef(float zNear, float zFar) {}
	@Override public void glDisable(int cap) {}
	@Override public void glDrawArrays(int mode, int first, int count) {}
	@Override public void glDrawElements(int mode, int count, int type, Buffer indices) {}
	@Override public void glDrawElements(int mode, int count, int type, int indices) {}
	@Override public void glEnable(int cap) {}
	@Override public void glFinish() {}
	@Override public void glFlush() {}
	@Override public void glFrontFace(int mode) {}
	@Override public void glHint(int target, int mode) {}
	@Override public void glLineWidth(float width) {}
	@Override public void glPixelStorei(int pname, int param) {}
	@Override public void glPolygonOffset(float factor, float units) {}
	/**
	 * Leaves the pixel buffer as it was; real GL fills it from the framebuffer.
	 */
	@Override public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {}
	@Override public void glScissor(int x, int y, int width, int height) {}
	@Override public void glStencilFunc(int func, int ref, int mask) {}
	@Override public void glStencilMask(int mask) {}
	@Override public void glStencilOp(int fail, int zfail, int zpass) {}
	@Override public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {}
	@Override public void glTexParameterf(int target, int pname, float param) {}
	@Override public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {}
	@Override public void glViewport(int x, int y, int width, int height) {}
	@Override public void glAttachShader(int program, int shader) {}
	@Override public void glBindAttribLocation(int program, int index, String name) {}
	@Override public void glBindBuffer(int target, int buffer) {}
	@Override public void glBindFramebuffer(int target, int framebuffer) {}
	@Override public void glBindRenderbuffer(int target, int renderbuffer) {}
	@Override public void glBlendColor(float red, float green, float blue, float alpha) {}
	@Override public void glBlendEquation(int mode) {}
	@Override public void glBlendEquationSeparate(int modeRGB, int modeAlpha) {}
	@Override public void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {}
	@Override public void glBufferData(int target, int size, Buffer data, int usage) {}
	@Override public void glBufferSubData(int target, int offset, int size, Buffer data) {}
	@Override public void glCompileShader(int shader) {}
	@Override public void glDeleteBuffer(int buffer) {}
	@Override public void glDeleteBuffers(int n, IntBuffer buffers) {}
	@Override public void glDeleteFramebuffer(int framebuffer) {}
	@Override public void glDeleteFramebuffers(int n, IntBuffer framebuffers) {}
	@Override public void glDeleteProgram(int program) {}
	@Override public void glDeleteRenderbuffer(int renderbuffer) {}
	@Override public void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) {}
	@Override public void glDeleteShader(int shader) {}
	@Override public void glDetachShader(int program, int shader) {}
	@Override public void glDisableVertexAttribArray(int index) {}
	@Override public void glEnableVertexAttribArray(int index) {}
	@Override public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {}
	@Override public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {}
	@Override public void glGenerateMipmap(int target) {}
	@Override public void glLinkProgram(int program) {}
	@Override public void glReleaseShaderCompiler() {}
	@Override public void glRenderbufferStorage(int target, int internalformat, int width, int height) {}
	@Override public void glSampleCoverage(float value, boolean invert) {}
	@Override public void glShaderBinary(int n, IntBuffer shaders, int binaryformat, Buffer binary, int length) {}
	@Override public void glShaderSource(int shader, String string) {}
	@Override public void glStencilFuncSeparate(int face, int func, int ref, int mask) {}
	@Override public void glStencilMaskSeparate(int face, int mask) {}
	@Override public void glStencilOpSeparate(int face, int fail, int zfail, int zpass) {}
	@Override public void glTexParameterfv(int target, int pname, FloatBuffer params) {}
	@Override public void glTexParameteri(int target, int pname, int param) {}
	@Override public void glTexParameteriv(int target, int pname, IntBuffer params) {}
	@Override public void glUniform1f(int location, float x) {}
	@Override public void glUniform1fv(int location, int count, FloatBuffer v) {}
	@Override public void glUniform1fv(int location, int count, float[] v, int offset) {}
	@Override public void glUniform1i(int location, int x) {}
	@Override public void glUniform1iv(int location, int count, IntBuffer v) {}
	@Override public void glUniform1iv(int location, int count, int[] v, int offset) {}
	@Override public void glUniform2f(int location, float x, float y) {}
	@Override public void glUniform2fv(int location, int count, FloatBuffer v) {}
	@Override public void glUniform2fv(int location, int count, float[] v, int offset) {}
	@Override public void glUniform2i(int location, int x, int y) {}
	@Override public void glUniform2iv(int location, int count, IntBuffer v) {}
	@Override public void glUniform2iv(int location, int count, int[] v, int offset) {}
	@Override public void glUniform3f(int location, float x, float y, float z) {}
	@Override public void glUniform3fv(int location, int count, FloatBuffer v) {}
	@Override public void glUniform3fv(int location, int count, float[] v, int offset) {}
	@Override public void glUniform3i(int location, int x, int y, int z) {}
	@Override public void glUniform3iv(int location, int count, IntBuffer v) {}
	@Override public void glUniform3iv(int location, int count, int[] v, int offset) {}
	@Override public void glUniform4f(int location, float x, float y, float z, float w) {}
	@Override public void glUniform4fv(int location, int count, FloatBuffer v) {}
	@Override public void glUniform4fv(int location, int count, float[] v, int offset) {}
	@Override public void glUniform4i(int location, int x, int y, int z, int w) {}
	@Override public void glUniform4iv(int location, int count, IntBuffer v) {}
	@Override public void glUniform4iv(int location, int count, int[] v, int offset) {}
	@Override public void glUniformMatrix2fv(int location, int count, boolean transpose, FloatBuffer value) {}
	@Override public void glUniformMatrix2fv(int location, int count, boolean transpose, float[] value, int offset) {}
	@Override public void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value) {}
	@Override public void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {}
	@Override public void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {}
	@Override public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {}
	@Override public void glUseProgram(int program) {}
	@Override public void glValidateProgram(int program) {}
	@Override public void glVertexAttrib1f(int indx, float x) {}
	@Override public void glVertexAttrib1fv(int indx, FloatBuffer values) {}
	@Override public void glVertexAttrib2f(int indx, float x, float y) {}
	@Override public void glVertexAttrib2fv(int indx, FloatBuffer values) {}
	@Override public void glVertexAttrib3f(int indx, float x, float y, float z) {}
	@Override public void glVertexAttrib3fv(int indx, FloatBuffer values) {}
	@Override public void glVertexAttrib4f(int indx, float x, float y, float z, float w) {}
	@Override public void glVertexAttrib4fv(int indx, FloatBuffer values) {}
	@Override public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {}
	@Override public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int ptr) {}
}
