#extension GL_OES_EGL_image_external : require
// Fragment shader of GlFilter/GlitchGpuFilter: scale, glitch effect (type), then colour filter (filterType).
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform float wave[120];
uniform int type;
uniform float scalex;
uniform float scaley;
uniform int filterType;
uniform float offset;
uniform float offset2;
uniform float random1;

// The picture scaled by scalex/scaley around the centre; black outside it.
vec4 pick(vec2 uv) {
    vec2 p = (uv - 0.5) / vec2(scalex, scaley) + 0.5;
    if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) return vec4(0.0, 0.0, 0.0, 1.0);
    return texture2D(sTexture, p);
}

// The wave value of the row at y (0..1), one of 120 rows.
float row(float y) {
    return wave[int(clamp(y, 0.0, 1.0) * 119.0)];
}

float noise(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

vec4 split(vec2 uv, float amount) {
    return vec4(pick(uv + vec2(amount, 0.0)).r, pick(uv).g, pick(uv - vec2(amount, 0.0)).b, 1.0);
}

vec4 effect(vec2 uv) {
    if (type == 1) { // jitter: blocks shift sideways; JITTER_2's offset splits the colours
        return split(vec2(uv.x + row(uv.y) * 0.05, uv.y), offset * 0.02);
    }
    if (type == 3) { // lines: single rows torn sideways, sliding with offset
        return pick(vec2(uv.x + row(uv.y) * 0.2 + offset, uv.y));
    }
    if (type == 4) { // line waves: torn lines scroll down (offset) on a ripple (offset2)
        return pick(vec2(uv.x + row(fract(uv.y + offset)) * 0.1 + sin((uv.y + offset2) * 6.2832) * 0.01, uv.y));
    }
    if (type == 5) { // VHS: a rolling band, colour split and grain
        float band = step(abs(uv.y - offset), 0.05);
        return split(vec2(uv.x + band * 0.03, uv.y), 0.006) + (noise(uv + offset) - 0.5) * 0.15;
    }
    if (type == 100) { // VHS_2 flicker: inverted colours with a wide split
        return vec4(1.0 - split(uv, 0.02).rgb, 1.0);
    }
    if (type == 7) { // soul: an enlarged ghost (offset 1..1.5) faded in by offset2
        return mix(pick(uv), pick((uv - 0.5) / offset + 0.5), offset2);
    }
    if (type == 8) { // heartbeat: the picture pulses in scale with a red throb
        vec4 c = pick((uv - 0.5) / offset + 0.5);
        return vec4(c.r * offset2, c.g, c.b, 1.0);
    }
    if (type == 10 || type == 11) { // curves: rows bend along the wave, rolling with offset
        return pick(vec2(uv.x + row(fract(uv.y + offset)) * (type == 10 ? 0.05 : 0.02), uv.y));
    }
    if (type == 12 || type == 13) { // whites: white blocks flash where the wave is high
        float white = step(1.0 - offset2 * (type == 12 ? 2.0 : 4.0), abs(row(fract(uv.y + random1))));
        return mix(pick(uv), vec4(1.0), white);
    }
    if (type == 14 || type == 15) { // shake: the picture jumps by random1, SHAKE_2 up and down too
        return pick(uv + vec2(random1, type == 15 ? random1 : 0.0) * 0.5);
    }
    if (type == 16 || type == 17) { // old cinema: sepia, grain, a scratch; OLD_CINEMA_2 jumps
        vec4 c = pick(type == 17 ? uv + vec2(0.0, random1 * 0.2) : uv);
        float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));
        vec3 s = vec3(g * 1.07, g * 0.74, g * 0.43) + (noise(uv + offset) - 0.5) * 0.2;
        return vec4(s * (1.0 - step(abs(uv.x - 0.5 - random1 * 4.0), 0.002)), 1.0);
    }
    if (type == 18 || type == 19) { // light leak sweeping across (LEAK) or down (LEAK_2)
        float d = type == 18 ? uv.x : uv.y;
        vec3 leak = vec3(1.0, 0.5, 0.1) * (1.0 - smoothstep(0.0, 0.5, abs(d - offset)));
        return vec4(pick(uv).rgb + leak * 0.6, 1.0);
    }
    return pick(uv);
}

vec3 tint(int f) {
    if (f == 1) return vec3(0.83, 0.18, 0.18);
    if (f == 2) return vec3(0.96, 0.49, 0.0);
    if (f == 3) return vec3(0.98, 0.75, 0.18);
    if (f == 4) return vec3(0.41, 0.62, 0.22);
    if (f == 5) return vec3(0.0, 0.59, 0.65);
    if (f == 6) return vec3(0.1, 0.46, 0.82);
    if (f == 7) return vec3(0.32, 0.18, 0.66);
    return vec3(0.76, 0.09, 0.36);
}

// Colour filters of the Filter tab: 0 none, 1..8 tints, 9 sepia, 10 grey, 11 faded, 12 negative.
vec4 colour(vec4 c) {
    float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    if (filterType == 0) return c;
    if (filterType == 9) return vec4(g * 1.07, g * 0.74, g * 0.43, 1.0);
    if (filterType == 10) return vec4(vec3(g), 1.0);
    if (filterType == 11) return vec4(mix(c.rgb, vec3(1.0), 0.3), 1.0);
    if (filterType == 12) return vec4(1.0 - c.rgb, 1.0);
    return vec4(mix(c.rgb, g * tint(filterType) * 2.0, 0.5), 1.0);
}

void main() {
    gl_FragColor = colour(effect(vTextureCoord));
}
