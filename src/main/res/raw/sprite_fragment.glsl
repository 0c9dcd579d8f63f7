precision mediump float;
uniform sampler2D uTexture;
uniform vec4 uColor;
uniform float uTextured;
varying vec2 vTexCoord;
void main() {
    vec4 texel = mix(vec4(1.0), texture2D(uTexture, vTexCoord), uTextured);
    gl_FragColor = texel * uColor;
}
